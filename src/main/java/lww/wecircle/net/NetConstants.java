/*
 * Holds shared network constants and the AddFriend enum, which encodes each friend-adding source
 * as a "code,label" string.
 */
package lww.wecircle.net;

import com.torvenex.nearby.R;

import lww.wecircle.App.App;

public interface NetConstants {
    static public final String MID_PREFIX = "mid_";

    static public final String MID_SUFFIX = "_s";

    public final static String SEPARATOR = "#";

    public final static int MAX_RETRY_INTERVAL = 120;

    public final static int PAGE_SIZE = 320;
    public final static int FIRST_PAGE_INDEX = 0;

    public final static String PATH_PREFIX = "/Hyhh";


    public enum AddFriend {

        /**
         * Labels are read from string resources when the enum is first loaded, so
         * App.getInstance() must already be available by then.
         */
        AddFri_From_Search("-1,"+App.getInstance().getResources().getString(R.string.AddFri_From_Search)),AddFri_From_Contact("-2,"+ App.getInstance().getResources().getString(R.string.phone_contacts)),
        AddFri_From_QRcode("-3,"+App.getInstance().getResources().getString(R.string.scan_tool)),AddFri_From_ZNSN("-4,"+App.getInstance().getResources().getString(R.string.here_say));
        private String value="";
        private AddFriend(String value){
            this.value=value;
        }

        /**
         * Splits on commas: for "-1,label", getValue returns "-1" and getName returns "label"; a
         * label that contains a comma comes back cut off at that comma.
         */
        public String getName(){
            return value.split(",")[1];
        }

        public String getValue(){
            return value.split(",")[0];
        }




    }


}
