package com.tallara.update;

import java.io.Serializable;

/**
 * The update server's description of the newest version (Gson fills the fields from the JSON keys of
 * the same names), kept on disk by UpdateConfig together with the downloaded apk's path.
 */
public class UpdateBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int code;
    private int update;
    private int vercode;
    private String apk_url;
    private String file_md5;
    private String dialog_url;
    private String dialog_close_url;
    private int delay_show_close_button;
    private int show_days;
    private int show_count;
    private String file_path;

    public int getCode() {
        return code;
    }

    public int getUpdate() {
        return update;
    }

    public int getVercode() {
        return vercode;
    }

    public String getApk_url() {
        return apk_url;
    }

    public String getFile_md5() {
        return file_md5;
    }

    public String getDialog_url() {
        return dialog_url;
    }

    public String getDialog_close_url() {
        return dialog_close_url;
    }

    public int getDelay_show_close_button() {
        return delay_show_close_button;
    }

    public int getShow_days() {
        return show_days;
    }

    public int getShow_count() {
        return show_count;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    @Override
    public String toString() {
        return "UpdateBean{code=" + code + ", update=" + update + ", vercode=" + vercode + ", apk_url=" + apk_url
                + ", file_md5=" + file_md5 + ", show_days=" + show_days + ", show_count=" + show_count
                + ", file_path=" + file_path + "}";
    }
}
