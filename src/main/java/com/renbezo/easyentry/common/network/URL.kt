/*
 * Builds the full request URL strings the app uses to call the ticketing backend, one builder per
 * endpoint. Older endpoints use BASE_URL under /api and usually end with the shared version and
 * API key suffix from postUrl. Purchase and sync endpoints use BASE_URL_V2 under /v2 and add only
 * apikey. Each builder is a pure string template with no shared mutable state, so the builders can
 * be called in any order.
 */
package com.renbezo.easyentry.common.network

class URL {

    companion object {
        /**
         * A getter rather than a stored value, so ServerHost.resolve runs again on every access.
         * Each builder call therefore uses whatever host it returns at that moment.
         */
        val BASE_URL: String get() = ServerHost.resolve("https://www.ticketing.example")
        /**
         * Base for the /v2 purchase and sync routes, which take apikey without the version
         * parameter.
         */
        private val BASE_URL_V2: String get() = ServerHost.resolve("https://api.ticketing.example")

        private const val POST_URL = "version=1&apikey={apikey}"

        /**
         * Sent as the name query parameter by createApiKey.
         */
        private const val apiKeyName = "SampleVendor_EasyEntry_Android"

        /**
         * Returns only the query fragment, with no leading separator. Callers add "?" when it
         * starts the query and "&" when other parameters come before it.
         */
        private fun postUrl(apiKey: String): String {
            return "version=1&apikey=$apiKey"
        }

        fun validateUserName(userName: String, apiKey: String): String {
            return "$BASE_URL/api/user/find?username=$userName&${postUrl(apiKey)}"
        }

        fun requestUserPermissions(userId: String, apiKey: String): String {
            return "$BASE_URL/api/user/$userId/requestPermission?${postUrl(apiKey)}"
        }

        /**
         * A null chosenIds is rendered by the string template as the text "null", giving
         * important=null.
         */
        fun userEventSelection(userId: String, chosenIds: String?, apiKey: String): String {
            return "$BASE_URL/api/user/$userId/eventSelection?important=$chosenIds&${postUrl(apiKey)}"
        }

        fun eventDetails(eventId: Long, apiKey: String): String {
            return "$BASE_URL/api/event/$eventId?${postUrl(apiKey)}"
        }

        fun productDefinitions(
            id: Long,
            full: Boolean,
            apiKey: String
        ): String {
            // The meaning of id depends on full. When true it is an event id and the URL lists
            // that event's definitions with resultType=full. When false it is a single product
            // definition id.
            return if (full) {
                "$BASE_URL/api/event/$id/productDefinitions?resultType=full&${postUrl(apiKey)}"
            } else {
                "$BASE_URL/api/productDefinition/$id?${postUrl(apiKey)}"
            }
        }

        fun ticketCategories(eventId: Long, apiKey: String): String {
            return "$BASE_URL/api/event/$eventId/ticketCategories?resultType=full&${postUrl(apiKey)}"
        }

        fun ticketShop(eventId: Long, apiKey: String): String {
            return "$BASE_URL/api/event/$eventId/ticketShop?${postUrl(apiKey)}"
        }

        fun summary(
            paymentId: Long,
            apiKey: String
        ): String {
            // Unlike the /api builders, no version parameter is added here.
            return "$BASE_URL_V2/v2/purchase/$paymentId/summary?apikey=$apiKey"
        }

        fun markAsPaid(
            paymentId: Long,
            apiKey: String
        ): String {
            return "$BASE_URL_V2/v2/purchase/$paymentId/summary?apikey=$apiKey"
        }

        fun paymentType(eventId: String, apiKey: String): String {
            return "$BASE_URL/api/event/$eventId/paymentTypes?version=1&apikey=$apiKey"
        }

        fun extendTimeout(
            purchaseId: Long,
            seconds: Long,
            apiKey: String
        ): String {
            // seconds becomes additionalSeconds, so a value of 300 yields additionalSeconds=300.
            return "$BASE_URL_V2/v2/purchase/$purchaseId/extendTimeout?additionalSeconds=$seconds&apikey=$apiKey"
        }

        fun paymentTypes(eventId: Long, apiKey: String): String {
            return "$BASE_URL/api/event/$eventId/paymentTypes?format=json&${postUrl(apiKey)}"
        }

        fun reserveTickets(eventId: Long, applicationData: String, apiKey: String): String {
            // Only spaces in applicationData are escaped: "a b" becomes "a%20b", and every other
            // character is inserted as given.
            return "$BASE_URL_V2/v2/purchase/reserveTickets?apikey=$apiKey&eventId=$eventId&applicationData=${applicationData.replace(" ", "%20")}"
        }

        fun validateBuyerData(paymentId: Long, eventId: Long, apiKey: String): String {
            return "$BASE_URL_V2/v2/purchase/$paymentId/validateBuyerData?apikey=$apiKey&eventId=$eventId"
        }

        fun sendTicketEmail(paymentId: Long, eventId: Long, apiKey: String): String {
            return "$BASE_URL_V2/v2/purchase/$paymentId/sendTicketMail?apikey=$apiKey&eventId=$eventId"
        }

        fun validateTicketData(paymentId: Long, eventId: Long, apiKey: String): String {
            return "$BASE_URL_V2/v2/purchase/$paymentId/validateTicketData?apikey=$apiKey&eventId=$eventId"
        }

        fun finalizePayment(paymentId: Long, paymentType: String, eventId: Long, apiKey: String): String {
            return "$BASE_URL_V2/v2/purchase/$paymentId/finalizePayment?apikey=$apiKey&paymentType=$paymentType&eventId=$eventId"
        }

        fun ticketCategoryDetails(ticketCategoryId: Long, apiKey: String): String {
            return "$BASE_URL/api/ticketCategory/$ticketCategoryId?${postUrl(apiKey)}"
        }

        fun eventGrantPermission(eventId: Long, apiKey: String): String {
            return "$BASE_URL/api/event/$eventId/grantPermission?${postUrl(apiKey)}"
        }

        fun eventParticipants(eventId: Long, apiKey: String): String {
            return "$BASE_URL/api/event/$eventId/participants?${postUrl(apiKey)}"
        }

        fun eventParticipantsFull(eventId: Long, pageSize: Int, page: Int, apiKey: String): String {
            // Paging values are inserted verbatim, so pageSize=50 and page=2 produce
            // pageSize=50&page=2.
            return "$BASE_URL/api/event/$eventId/participants?resultType=full&pageSize=$pageSize&page=$page&${postUrl(apiKey)}"
        }

        fun eventParticipantsWithIdFilter(eventId: Long, pageSize: Int, page: Int, ids: String, apiKey: String): String {
            // Same query as eventParticipantsFull, plus ids placed before the key suffix.
            return "$BASE_URL/api/event/$eventId/participants?resultType=full&pageSize=$pageSize&page=$page&ids=$ids&${postUrl(apiKey)}"
        }

        fun participantDetail(participantId: Long, apiKey: String): String {
            return "$BASE_URL/api/participant/$participantId?${postUrl(apiKey)}"
        }

        fun eventUserData(eventId: Long, apiKey: String): String {
            return "$BASE_URL/api/event/$eventId/userData?${postUrl(apiKey)}"
        }

        fun eventRegisterApiKey(apiKey: String): String {
            // Goes to the sync register route on the v2 host, with the key as the only parameter.
            return "$BASE_URL_V2/v2/sync/register?apikey=$apiKey"
        }

        fun dataSync(syncId: Int, apiKey: String): String {
            return "$BASE_URL_V2/v2/sync/$syncId?apikey=$apiKey"
        }

        //Participant stuff

        fun checkParticipant(participantId: String, apiKey: String): String {
            // Takes the participant id as a String, while participantDetail takes a Long for the
            // same /api/participant path.
            return "$BASE_URL/api/participant/$participantId/check?${postUrl(apiKey)}"
        }

        fun resetParticipant(participantId: String, apiKey: String): String {
            return "$BASE_URL/api/participant/$participantId/reset?${postUrl(apiKey)}"
        }

        fun editParticipant(participantId: String, apiKey: String): String {
            return "$BASE_URL/api/participant/$participantId?${postUrl(apiKey)}"
        }

        fun editBuyerAddress(paymentId: String, apiKey: String): String {
            return "$BASE_URL/api/payment/$paymentId/address/buyer?${postUrl(apiKey)}"
        }

        fun createEditParticipant(baseEditUrl: String, apiKey: String): String {
            // Appends with "&", so baseEditUrl must already contain a query string. The key is
            // added bare, without version=1.
            return "$baseEditUrl&viewType=iframe&theme=easyEntryAndroid&apikey=$apiKey"
        }

        fun badgeZplCode(eventId: Long, apiKey: String): String {
            return "$BASE_URL/api/event/$eventId/badgeZplCode?${postUrl(apiKey)}"
        }

        fun mposLoginEvent(eventId: String, apiKey: String): String {
            return "$BASE_URL/api/event/$eventId/mPosLogin?${postUrl(apiKey)}"
        }

        //Ticket stuff
        fun checkTicket(ticketId: String, apiKey: String): String {
            // Same shape as checkParticipant, but under the /api/ticket path.
            return "$BASE_URL/api/ticket/$ticketId/check?${postUrl(apiKey)}"
        }

        fun resetTicket(ticketId: String, apiKey: String): String {
            return "$BASE_URL/api/ticket/$ticketId/reset?${postUrl(apiKey)}"
        }

        fun createApiKey(): String {
            // Takes no key. It sends the fixed apiKeyName and keyType=EASYENTRY, so it can be
            // built before any key exists.
            return "$BASE_URL/api/apiKey/create?version=1&name=$apiKeyName&keyType=EASYENTRY"
        }
    }
}
