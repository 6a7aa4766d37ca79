/*
 * Lets a settings logic object receive and expose the Android Context it needs.
 */
package com.selnelor.tvsetting.tvlogic;

import android.content.Context;

public interface TvContextInerface {
    abstract void setContext(Context context);
    Context getContext();
}
