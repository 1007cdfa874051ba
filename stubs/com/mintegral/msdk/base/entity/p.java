// Stand-in for the Mintegral ad SDK's report message: its fields, written as a query string.
package com.mintegral.msdk.base.entity;

import java.util.LinkedHashMap;
import java.util.Map;

public class p {

    private final Map<String, String> fields = new LinkedHashMap<>();

    public void n(String key) {
        fields.put("key", key);
    }

    public void j(String reason) {
        fields.put("reason", reason);
    }

    public void i(String templateId) {
        fields.put("template", templateId);
    }

    public void l(String unitId) {
        fields.put("unit_id", unitId);
    }

    public void m(String campaignId) {
        fields.put("cid", campaignId);
    }

    public void k(String requestId) {
        fields.put("rid", requestId);
    }

    public void a(int network) {
        fields.put("network_type", String.valueOf(network));
    }

    public void q(String networkName) {
        fields.put("network_str", networkName);
    }

    public static String f(p msg) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : msg.fields.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }
}
