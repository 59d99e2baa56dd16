/*
 * Callback for a click on a share-board platform entry.
 */
package com.ml.cloudEye4AIPlusEN.share;

public interface ShareBoardlistener {

    void onclick(SnsPlatform snsPlatform, String platform);

}
