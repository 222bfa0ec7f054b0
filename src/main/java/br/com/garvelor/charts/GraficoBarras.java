/*
 * Wraps an MPAndroidChart BarChart. The constructor takes the chart and its bar entries and keeps
 * the chart's own X axis, the setters store styling options, and gerarGrafico applies them all in
 * one pass: it builds a single BarDataSet, attaches it, then sets up the axes, legend, animation
 * and scrolling. The stored options are read only inside gerarGrafico, so set them first; changes
 * made later show up only after gerarGrafico runs again, which builds fresh data objects each
 * time.
 */
package br.com.garvelor.charts;

import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public class GraficoBarras {

    private BarChart barChart;
    private List<BarEntry> dados;
    private String label;
    private int bColor;
    /**
     * Used for the bar value text, the left Y axis text and the legend text.
     */
    private int vColor = Color.BLACK;
    private String[] labels;
    private ValueFormatter formatter;
    private XAxis axis;
    private int textColor = Color.BLACK;
    /**
     * Applies only to the legend; the X axis text size is fixed at 15 in gerarGrafico.
     */
    private int textSize = 15;
    private BarDataSet dataSet;
    private BarData barData;
    private int maxDados = 5;
    /**
     * As an ARGB int, -1 is 0xFFFFFFFF, so the default background is opaque white.
     */
    private int backGroundColor = -1;
    private int[] datasetColors;

    public GraficoBarras(BarChart barChart, List<BarEntry> dados) {
        this.barChart = barChart;
        this.dados = dados;
        // This is the chart's own axis object, so styling it in gerarGrafico changes what the
        // chart draws.
        this.axis = barChart.getXAxis();
    }

    public void gerarGrafico() {
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);
        barChart.setMaxVisibleValueCount(60);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);
        barChart.setBackgroundColor(backGroundColor);

        dataSet = new BarDataSet(dados, label);
        // Without custom colors the data set keeps the library's default colors.
        if(datasetColors != null) dataSet.setColors(datasetColors);
        dataSet.setValueTextColor(vColor);
        barData = new BarData(dataSet);
        barChart.setData(barData);

        if (labels != null) {
            final ValueFormatter formatter = new ValueFormatter() {
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    // The X value is truncated to an index, so 2.0 shows labels[2]; entry X values
                    // must lie between 0 and labels.length - 1.
                    return labels[(int) value];
                }
            };
            axis.setValueFormatter(formatter);
        }

        YAxis yAxis = barChart.getAxisLeft();
        yAxis.setTextColor(vColor);

        // Steps of 1 give one label per whole X value, which keeps each label matched to one
        // index.
        axis.setGranularity(1f);
        axis.setTextSize(15);
        axis.setTextColor(textColor);

        barChart.getLegend().setTextColor(vColor);
        barChart.getLegend().setTextSize(textSize);
        barChart.invalidate();
        // The chart is redrawn first, and then the bars grow vertically over 1000 ms.
        barChart.animateY(1000);
        barChart.setScrollContainer(true);

        // Shows at most maxDados bars at once. With 5 and 12 entries, the user scrolls
        // horizontally to reach the other 7.
        barChart.setVisibleXRangeMaximum(maxDados);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getbColor() {
        return bColor;
    }

    public void setbColor(int bColor) {
        this.bColor = bColor;
    }

    public int getvColor() {
        return vColor;
    }

    public void setvColor(int vColor) {
        this.vColor = vColor;
    }

    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getMaxDados() {
        return maxDados;
    }

    public void setMaxDados(int maxDados) {
        this.maxDados = maxDados;
    }

    public int getBackGroundColor() {
        return backGroundColor;
    }

    public void setBackGroundColor(int backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public int[] getDatasetColors() {
        return datasetColors;
    }

    public void setDatasetColors(int[] datasetColors) {
        this.datasetColors = datasetColors;
    }
}
