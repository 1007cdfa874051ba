package gson.config.bean.local;

import java.util.List;

/**
 * One ad zone of AdzConfig.json.
 */
public class Adzs {
    private String zkey;
    private String adzId;
    private int zoneType;
    private int jhType;
    private String jhId;
    private int adzVer;
    private int zoneSize;
    private int acceptType;
    private double rotaTimeout;
    private double reqTimeout;
    private int closeBtn;
    private double banRefreshTime;
    private double banCloseTime;
    private int splaClickSkip;
    private int splaMaxShowTm;
    private List<IdsInfo> idsInfo;

    public String getZkey() {
        return zkey;
    }

    public String getAdzId() {
        return adzId;
    }

    public int getZoneType() {
        return zoneType;
    }

    public int getJhType() {
        return jhType;
    }

    public String getJhId() {
        return jhId;
    }

    public int getAdzVer() {
        return adzVer;
    }

    public int getZoneSize() {
        return zoneSize;
    }

    public int getAcceptType() {
        return acceptType;
    }

    public double getRotaTimeout() {
        return rotaTimeout;
    }

    public double getReqTimeout() {
        return reqTimeout;
    }

    public int getCloseBtn() {
        return closeBtn;
    }

    public double getBanRefreshTime() {
        return banRefreshTime;
    }

    public double getBanCloseTime() {
        return banCloseTime;
    }

    public int getSplaClickSkip() {
        return splaClickSkip;
    }

    public int getSplaMaxShowTm() {
        return splaMaxShowTm;
    }

    public List<IdsInfo> getIdsInfo() {
        return idsInfo;
    }
}
