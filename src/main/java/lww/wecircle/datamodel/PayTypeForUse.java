/*
 * Maps payment type codes "1" to "4" to display labels and to server paths for each payment route.
 * PayTypeForName gives a localized label per code. Each of the four other enums maps the same
 * codes to a path for one route, looked up with getName, which returns null for an unknown or null
 * code. The codes must stay aligned across all five enums for a lookup in one to match a lookup in
 * another.
 */
package lww.wecircle.datamodel;

import com.torvenex.nearby.R;

import lww.wecircle.App.App;

public class PayTypeForUse {

    public enum PayTypeForName {
        /**
         * Each constant reads a string resource through App.getInstance() when the enum is first
         * loaded, so the first use needs the application object to be reachable.
         */
        RP_Type("1", App.getInstance().getResources().getString(R.string.hongbao_type_rp)),
        DEE_Type("2", App.getInstance().getResources().getString(R.string.hongbao_type_dee)),
        VOTE_Type("3", App.getInstance().getResources().getString(R.string.vote_pay)),
        QUESTION_Type("4", App.getInstance().getResources().getString(R.string.question_pay));
        private String value;
        private String name;

        private PayTypeForName(String value, String name) {
            this.value = value;
            this.name = name;
        }

        /**
         * Re-reads the label from resources on every call and overwrites the stored name, so a
         * change in resources after loading shows up in the result.
         */
        public String getName() {
            if ("1".equals(value)) {
                name = (App.getInstance().getResources().getString(R.string.hongbao_type_rp));
            } else if ("2".equals(value)) {
                name = (App.getInstance().getResources().getString(R.string.hongbao_type_dee));
            } else if ("3".equals(value)) {
                name = (App.getInstance().getResources().getString(R.string.vote_pay));
            } else if ("4".equals(value)) {
                name = (App.getInstance().getResources().getString(R.string.question_pay));
            }
            return name;
        }

        public String getValue() {
            return value;
        }
    }


    public enum PayTypeForWallet {

        /**
         * Codes "1" and "2" share a path: getName("1") and getName("2") both return
         * "/Wallet/PayForRedPackets", and getName("3") returns "/Vote/PayByWallet".
         */
        RP_Type("1", "/Wallet/PayForRedPackets"),
        DEE_Type("2", "/Wallet/PayForRedPackets"),
        VOTE_Type("3", "/Vote/PayByWallet"),
        QUESTION_Type("4", "/Questionnaire/PayByWallet");

        /**
         * Linear scan over values(); equals is called on the constant's value, so a null pay
         * returns null instead of throwing.
         */
        public static String getName(String pay) {
            for (PayTypeForWallet value : values()) {
                if (value.value.equals(pay)) {
                    return value.name;
                }
            }
            return null;
        }

        private PayTypeForWallet(String value, String name) {
            this.value = value;
            this.name = name;
        }


        public String value;
        public String name;

    }


    public enum PayTypeForZFB {

        RP_Type("1", "/Wallet/SelectRedPacketsPayWay"),
        DEE_Type("2", "/Wallet/SelectRedPacketsPayWay"),
        VOTE_Type("3", "/Vote/SelectPayWay"),
        QUESTION_Type("4", "/Questionnaire/SelectPayWay");

        /**
         * Same lookup as PayTypeForWallet.getName, over this enum's paths.
         */
        public static String getName(String pay) {
            for (PayTypeForZFB value : values()) {
                if (value.value.equals(pay)) {
                    return value.name;
                }
            }
            return null;
        }

        private PayTypeForZFB(String value, String name) {
            this.value = value;
            this.name = name;
        }


        public String value;
        public String name;

    }

    public enum PayTypeForWXCheck {

        RP_Type("1", "/Wallet/CheckRedPacketWxPayResult"),
        DEE_Type("2", "/Wallet/CheckRedPacketWxPayResult"),
        VOTE_Type("3", "/Vote/CheckVoteWxPayResult"),
        QUESTION_Type("4", "/Questionnaire/CheckQuestionnaireWxPayResult");

        /**
         * Same lookup as PayTypeForWallet.getName, over this enum's paths.
         */
        public static String getName(String pay) {
            for (PayTypeForWXCheck value : values()) {
                if (value.value.equals(pay)) {
                    return value.name;
                }
            }
            return null;
        }

        private PayTypeForWXCheck(String value, String name) {
            this.value = value;
            this.name = name;
        }


        public String value;
        public String name;

    }


    public enum PayTypeForWX {

        RP_Type("1", "/Wallet/PayForRedPacketsByWX"),
        DEE_Type("2", "/Wallet/PayForRedPacketsByWX"),
        VOTE_Type("3", "/Vote/PayByWX"),
        QUESTION_Type("4", "/Questionnaire/PayByWX");

        /**
         * Same lookup as PayTypeForWallet.getName, over this enum's paths.
         */
        public static String getName(String pay) {
            for (PayTypeForWX value : values()) {
                if (value.value.equals(pay)) {
                    return value.name;
                }
            }
            return null;
        }

        private PayTypeForWX(String value, String name) {
            this.value = value;
            this.name = name;
        }


        public String value;
        public String name;

    }

}
