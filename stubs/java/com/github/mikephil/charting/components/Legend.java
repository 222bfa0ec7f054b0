// Stand-in for MPAndroidChart (com.github.mikephil.charting), which is not served; written from the
// app's calls. A renderer: it keeps the data, labels and formatters it is given and draws nothing.
package com.github.mikephil.charting.components;

/** The legend lists the data set labels; its placement only matters when drawing. */
public class Legend extends ComponentBase {

    public enum LegendHorizontalAlignment { LEFT }

    public enum LegendVerticalAlignment { TOP }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }
}
