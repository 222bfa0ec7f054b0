// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served; written from the
// app's calls. A renderer: it keeps the data, labels and formatters it is given and draws nothing.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
}
