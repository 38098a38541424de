package com.yq.mmya.activity.listener;

/**
 * Callback for clicks on a ripple view.
 */
public interface RippleClickListener {

    /**
     * Called when the ripple view is clicked.
     *
     * @param id id of the clicked view
     */
    void rippleClick(int id);

}
