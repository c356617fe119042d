package com.lantalio.react.views.alertview;

/**
 * Told which button of an AlertView was tapped: its place in the view and the button.
 */
public interface OnItemClickListener<T> {
    void onItemClick(int position, T button);
}
