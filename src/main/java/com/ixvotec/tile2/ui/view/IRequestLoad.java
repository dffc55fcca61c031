package com.ixvotec.tile2.ui.view;

/**
 * Asked to load again when the user retries after a network error.
 */
public interface IRequestLoad {
    void load();
}
