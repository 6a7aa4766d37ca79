/*
 * Supplies the choices for the local update item from the paths LocalUpdateManager finds and
 * defers every other item to TvBaseLogic; one shared instance comes from getInstance.
 */
package com.selnelor.tvsetting.tvlogic;

import com.selnelor.tvsetting.data.LocalUpdateManager;

public class TvUpdateLogic extends TvBaseLogic implements IdInterface {

    private static final String TAG = "TvUpdateLogic";
    private static volatile TvUpdateLogic sTvUpdateLogic;

    private TvUpdateLogic() {

    }

    public static TvUpdateLogic getInstance() {
        if (sTvUpdateLogic == null) {
            synchronized (TvUpdateLogic.class) {
                if (sTvUpdateLogic == null) {
                    sTvUpdateLogic = new TvUpdateLogic();
                }
            }
        }
        return sTvUpdateLogic;
    }

    @Override
    public String[] getItems(String groupId, String id) {
        // id must be non-null because equals is called on it.
        if (id.equals("ID_Update_Local")) {
            return LocalUpdateManager.getLocalUpateInstance().getPaths(mContext);
        } else {
            return super.getItems(groupId, id);
        }
    }

}
