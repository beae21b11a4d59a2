package de.evlabex.epos.util

import android.text.TextUtils

class TrackDataUtil {
    companion object {
        /**
         * Creates BIN track numbers ( first 6 characters of PAN )
         */
        fun parseBin(track2Data: String?): String? {
            // Null or empty input gives null.
            if (TextUtils.isEmpty(track2Data)) return null
            var bin: String? = null
            val index = track2Data?.indexOf(';')
            try {
                // Takes the six characters after ';'. With no ';', indexOf is -1 and the first six
                // are taken. Input that is too short gives null.
                bin = track2Data?.substring(index!! + 1, index + 7)
            } catch (ex: IndexOutOfBoundsException) {
                return null
            }
            return bin
        }

        /**
         * Parses the service code that follows the '=' separator in track2 data
         */
        fun parseServiceCode(track2Data: String?): String? {
            if (TextUtils.isEmpty(track2Data)) return null

            var serviceCode: String? = null
            val index = track2Data?.indexOf('=')
            if (index != -1) {
                try {
                    // The four characters after '=' are the expiry (YYMM); the service code is the
                    // next three, so "...=YYMMabc..." gives "abc".
                    serviceCode = track2Data?.substring(index!! + 5, index + 8)
                } catch (ex: IndexOutOfBoundsException) {
                    return null
                }
            } else {
                return null
            }
            return serviceCode
        }

        /**
         * Returns the PAN from full track2data string
         */
        fun getPan(track2: String): String {
            // Both 'D' and '=' are accepted as the field separator.
            val p = Regex("[D=]").split(track2, 0)
            return p.firstOrNull()?.let { if (it[0] == ';') it.drop(1) else it } ?: ""
        }

        /**
         * Gives masked PAN for track2 data.
         */
        fun createMaskedPan(track2Data: String?): String? {
            if (TextUtils.isEmpty(track2Data)) return null

            val splittedString: MutableList<String> = Regex("D|=").split(track2Data!!, 0).toMutableList()

            val filteredList: MutableList<String> =
                if (!splittedString.isNullOrEmpty() && contains(splittedString) >= 0) {
                    splittedString.subList(0, contains(splittedString) + 1)
                } else {
                    emptyList<String>().toMutableList()
                }

            // Rest of the item is expired month and year, skip them
            var pan = filteredList.get(0)

            // Trim the ';'
            if (pan[0] == ';') pan = pan.substring(1)

            // Compile mask
            val sb: StringBuilder = StringBuilder()
            // Keeps the first six and last four digits, with one '*' for each digit between them;
            // a 16-digit PAN gives six stars. The PAN must have at least ten digits.
            sb.append(pan.substring(0, 6))

            for (i in 0 until (pan.length - 10)) {
                sb.append('*')
            }


            sb.append(pan.substring(pan.length - 4, pan.length))

            return sb.toString()


        }

        /**
         * Returns the index of the last non-empty element, or -1 if all are empty.
         */
        private fun contains(splittedString: MutableList<String>): Int {
            val it = splittedString.listIterator(splittedString.size)
            while (it.hasPrevious()) {
                if (!it.previous().isNullOrEmpty()) {
                    // After previous(), nextIndex() is the index of the element just returned.
                    return it.nextIndex()
                }
            }
            return -1
        }

        /**
         * if the third digit of the service code is one of 0, 1, 3, 5, 6, 7 than the pin input is required.
         */
        fun isPinRequired(serviceCode: String?): Boolean {
            val possibleValues = arrayOf('0', '1', '3', '5', '6', '7').toCharArray()
            // A null service code gives false; a non-null one shorter than three characters
            // throws.
            return possibleValues.any { x -> x == serviceCode?.get(2) }
        }

        /**
         * Parses cardholder name from track1string
         */
        fun parseCardHolderName(track1Data: String?): String? {

            if (!TextUtils.isEmpty(track1Data)) {
                val values: List<String?> = track1Data!!.split("^")
                // Only input with exactly three '^'-separated fields yields a name; anything else
                // gives null.
                if (values.size == 3) {
                    return values[1]
                }
            }
            return null

        }
    }
}
