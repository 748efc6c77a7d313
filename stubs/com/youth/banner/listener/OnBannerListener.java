/*
 * Stand-in for the banner library's click listener (the served 2.x lacks the API the app calls):
 * told the position of the image tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
