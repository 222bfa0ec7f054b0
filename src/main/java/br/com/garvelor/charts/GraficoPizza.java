/*
 * Draws an MPAndroidChart PieChart from a list of PieEntry. The setters store colors and the
 * center text, and GerarGrafico builds a single PieDataSet with an empty label, attaches it, then
 * styles the values, legend and center text and redraws. The stored options are read only inside
 * GerarGrafico.
 */
package br.com.garvelor.charts;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class GraficoPizza {
    private PieChart pieChart;
    private List<PieEntry> dados;
    private String label;
    /**
     * The int color fields default to 0, which is fully transparent as ARGB, until their setters
     * are called.
     */
    private int TextColor;
    private int[] datasetColors;
    private String[] labels;
    private int backgroundColor;
    private int legendColor;
    private PieData pieData;
    private PieDataSet dataSet;
    private int entryColor;
    private String centerText;

    public GraficoPizza(PieChart pieChart, List<PieEntry> dados) {
        this.pieChart = pieChart;
        this.dados = dados;
    }

    public void GerarGrafico() {
        pieData = new PieData();
        // The label stays empty because the legend is switched off at the end.
        dataSet = new PieDataSet(dados, "");
        pieData.addDataSet(dataSet);

        pieChart.setData(pieData);
        pieChart.setBackgroundColor(backgroundColor);

        // The colors still apply even though the data is already attached, because this is the
        // same data set object and the chart is redrawn at the end.
        if (datasetColors != null) dataSet.setColors(datasetColors);

        dataSet.setValueTextColor(TextColor);
        dataSet.setValueTextSize(14);

        pieChart.getLegend().setTextColor(legendColor);
        pieChart.getLegend().setTextSize(12);
        pieChart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);

        // A null centerText leaves the chart's current center text as it is.
        if (centerText != null)
            pieChart.setCenterText(centerText);

        pieChart.setDescription(null);
        pieChart.setCenterTextColor(entryColor);
        // entryColor is used for both the center text and the slice labels.
        pieChart.setEntryLabelColor(entryColor);

        // The legend is disabled after it has been styled, so legendColor has no visible effect
        // while this line stays.
        pieChart.getLegend().setEnabled(false);
        pieChart.invalidate();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getTextColor() {
        return TextColor;
    }

    public void setTextColor(int textColor) {
        TextColor = textColor;
    }

    public int[] getDatasetColors() {
        return datasetColors;
    }

    public void setDatasetColors(int[] datasetColors) {
        this.datasetColors = datasetColors;
    }

    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getLegendColor() {
        return legendColor;
    }

    public void setLegendColor(int legendColor) {
        this.legendColor = legendColor;
    }

    public int getEntryColor() {
        return entryColor;
    }

    public void setEntryColor(int entryColor) {
        this.entryColor = entryColor;
    }

    public String getCenterText() {
        return centerText;
    }

    public void setCenterText(String centerText) {
        this.centerText = centerText;
    }
}
