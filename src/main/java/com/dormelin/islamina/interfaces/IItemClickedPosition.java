package com.dormelin.islamina.interfaces;

/**
 * Generic callback: a row tap, a dialog button or a retry hands over a position.
 */
public interface IItemClickedPosition {
    void performAction(int position);
}
