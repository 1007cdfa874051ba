// Stand-in for the MMU ad mediation SDK, which is not in the tree: its server's config entities.
package com.taobao.newxp.network;

public class SDKEntity {

    /** One ad network's entry in the mediation's config: its settings as JSON. */
    public static class Ration {
        /** The network's settings (ids), a JSON object; the custom adapters read it as getAPPID(). */
        public String netset;
    }
}
