package com.renbezo.easyentry.appmodules.purchase.evlabex

object EvlabexBundleArguments {

    // common
    const val USER_KEY = "user_arg_key"
    // Evlabex MPOS and PW
    const val PW_KEY = "pw_arg_key"
    /**
     * Bundle keys; the side writing the arguments and the side reading them must use the same
     * constant.
     */
    const val EVENT_ID = "purchase_arguments_event_id"
}
