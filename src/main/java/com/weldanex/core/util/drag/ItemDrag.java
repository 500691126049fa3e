package com.weldanex.core.util.drag;

/**
 * Provides methods for an item to ask if it can be dragged, moved Or changeRecycler.
 */
public interface ItemDrag {

    /**
     * Returns <code>true</code> if an item can be dragged.
     *
     * @return <code>true</code> if an item can be dragged.
     */
    boolean isCanDrag();

    /**
     * Returns <code>true</code> if an item can be moved.
     *
     * @return <code>true</code> if an item can be moved.
     */
    boolean isCanMove();

    /**
     * Returns <code>true</code> if an item can be changeRecycler.
     *
     * @return <code>true</code> if an item can be changeRecycler.
     */
    boolean isCanChangeRecycler();
}
