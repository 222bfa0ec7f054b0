// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served; written from the
// app's calls. A renderer: it keeps the data, labels and formatters it is given and draws nothing.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

/** The data sets a chart shows, in the order given. */
public abstract class ChartData<T extends IDataSet<? extends Entry>> {
    private final List<T> dataSets = new ArrayList<>();

    protected ChartData(List<? extends T> dataSets) {
        if (dataSets != null) this.dataSets.addAll(dataSets);
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public T getDataSetByIndex(int index) {
        return dataSets.get(index);
    }

    public void addDataSet(T dataSet) {
        dataSets.add(dataSet);
    }

    /** Removes every data set. */
    public void clearValues() {
        dataSets.clear();
    }
}
