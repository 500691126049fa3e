// Stand-in for contrarywind's com.contrarywind.adapter.WheelAdapter: the items of one picker wheel.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
