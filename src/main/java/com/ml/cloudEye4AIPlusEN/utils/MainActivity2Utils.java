/*
 * Converts between the SpliScreen enum and plain numbers: the total tile count, the tiles per row
 * or column, and back from a tile count to the enum. Any value not matched falls back to a single
 * screen.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import com.ml.cloudEye4AIPlusEN.presenter.MainActivityPersenter;

public class MainActivity2Utils {

    public static int enumSpliScreenToInt(MainActivityPersenter.SpliScreen spliScreen) {

        return spliScreen == MainActivityPersenter.SpliScreen.FOUR_SCREEN ? 4 :
                spliScreen == MainActivityPersenter.SpliScreen.NINE_SCREEN ? 9 :
                        spliScreen == MainActivityPersenter.SpliScreen.SIXTEEN_SCREEN ? 16 : 1;

    }

    /**
     * Returns the side of the square grid, which is the square root of the tile count. For
     * example, NINE_SCREEN gives 3 for a 3 by 3 layout.
     */
    public static int enumSpliScreenToRanksInt(MainActivityPersenter.SpliScreen spliScreen) {
        return spliScreen == MainActivityPersenter.SpliScreen.FOUR_SCREEN ? 2 :
                spliScreen == MainActivityPersenter.SpliScreen.NINE_SCREEN ? 3 :
                        spliScreen == MainActivityPersenter.SpliScreen.SIXTEEN_SCREEN ? 4 : 1;

    }

    /**
     * Inverse of enumSpliScreenToInt. Counts other than 4, 9 or 16, such as 2 or 0, map to
     * ONE_SCREEN.
     */
    public static MainActivityPersenter.SpliScreen intToEnumSpliScreen(int screenNum) {

        return screenNum == 4 ? MainActivityPersenter.SpliScreen.FOUR_SCREEN :
                screenNum == 9 ? MainActivityPersenter.SpliScreen.NINE_SCREEN :
                        screenNum == 16 ? MainActivityPersenter.SpliScreen.SIXTEEN_SCREEN : MainActivityPersenter.SpliScreen.ONE_SCREEN;

    }
}
