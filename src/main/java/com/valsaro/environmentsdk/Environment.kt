package com.valsaro.environmentsdk

/**
 * Enum class to define list of environments
 */
enum class Environment {
    PROD,
    PPD,
    PPD2,
    STAGING,
    STAGING2,
    PLAB01,
    ILAB01,
    QLAB07,
    QLAB06,
    QLAB01;

    /**
     * getName takes the ordinal, 0 (PROD) to 9 (QLAB01). Any other index throws.
     */
    companion object {
        @JvmStatic
        /**
         * returns the string of enum given its index
         */
        public fun getName(index: Int): String = values()[index].name
    }
}
