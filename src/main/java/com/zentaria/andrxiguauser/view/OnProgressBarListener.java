/*
 * Callback interface that reports a progress value together with its maximum.
 */
package com.zentaria.andrxiguauser.view;

public interface OnProgressBarListener {

    public void onProgressChange(int max,int progress);
}
