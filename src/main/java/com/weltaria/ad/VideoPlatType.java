/*
 * Identifies which ad platform an adapter reports events for.
 */
package com.weltaria.ad;

enum VideoPlatType {
	DIANLE,
	SM,
}
