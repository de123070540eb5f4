package com.valsaro.environmentsdk

import com.valsaro.exceptionhandlersdk.exception.ASDKException

/**
 * Interface class defining methods
 */
interface EnvironmentSdkAgent {

    /**
     * Function to return the environment urls and sites given the environment and path key
     */
      @Throws(ASDKException::class)
     fun getEnvironmentConfig(environment: String?, pathKey:String):String
}
