/*
 * Draws two line series on an MPAndroidChart LineChart. The constructor takes the first series,
 * and setDados2 and setLegenda2 supply the second. The other setters store colors and axis labels.
 * GerarGrafico(legenda) builds both LineDataSets on the left axis, hides their point values,
 * colors them gold and dark red, and then configures the axes, legend and visible range before
 * redrawing. The second data set is always built from whatever dados2 holds, so call setDados2
 * before GerarGrafico.
 */
package br.com.garvelor.charts;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class GraficoLinhas {
    private LineChart chart;
    private List<Entry> dados;
    private LineData lineData;
    private LineDataSet dataSet;
    /**
     * Both fields default to 0, which as an ARGB int is fully transparent, so set them before
     * GerarGrafico to get a visible background and text.
     */
    private int backGroundColor;
    private int textColor;
    private String[] labels;
    private YAxis yAxis;
    private XAxis xAxis;
    private int maxDados = 5;
    private LineDataSet dataSet2;
    private List<Entry> dados2;
    private String legenda2;

    public GraficoLinhas(LineChart chart, List<Entry> dados) {
        this.chart = chart;
        this.dados = dados;
    }

    public void GerarGrafico(String legenda) {
        NumberFormat format2Decimais = NumberFormat.getNumberInstance();
        format2Decimais.setMinimumFractionDigits(2);
        format2Decimais.setMaximumFractionDigits(2);
        format2Decimais.setGroupingUsed(false);

        dataSet = new LineDataSet(dados, legenda);
        // Both series use the left axis because the right axis is disabled further down.
        dataSet.setAxisDependency(YAxis.AxisDependency.LEFT);

        dataSet2 = new LineDataSet(dados2, legenda2);
        dataSet2.setAxisDependency(YAxis.AxisDependency.LEFT);

        dataSet.setValueTextColor(textColor);
        dataSet2.setValueTextColor(textColor);

        // hides the value labels on the points
        ValueFormatter iValueFormatter1 = new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
        };
        // One formatter instance serves both data sets, so neither series draws numbers at its
        // points.
        dataSet.setValueFormatter(iValueFormatter1);
        dataSet2.setValueFormatter(iValueFormatter1);

        dataSet.setColor(Color.rgb(255, 215, 0));
        dataSet.setCircleColor(Color.rgb(255, 215, 0));
        // Circles are turned off, so the circle color matters only if they are turned back on.
        dataSet.setDrawCircles(false);

        dataSet2.setDrawCircles(false);
        dataSet2.setColor(Color.rgb(178, 34, 34));

        dataSet.setValueTextSize(14);
        dataSet2.setValueTextSize(14);
        // This replaces the shared textColor set above, for the second series only.
        dataSet2.setValueTextColor(Color.rgb(178, 34, 34));
        dataSet2.setCircleColor(Color.rgb(178, 34, 34));

        List<ILineDataSet> iLineDataSets = new ArrayList<>();
        iLineDataSets.add(dataSet);
        // The first series is added before the second, and this order sets the draw order and the
        // legend order.
        iLineDataSets.add(dataSet2);

        lineData = new LineData(iLineDataSets);
        chart.setData(lineData);
        chart.setBackgroundColor(backGroundColor);

        xAxis = chart.getXAxis();
        yAxis = chart.getAxisLeft();

        chart.getAxisRight().setEnabled(false);

        xAxis.setDrawAxisLine(true);
        xAxis.setDrawGridLines(false);
        // A granularity of 1 makes X labels fall on whole values, so each one maps to a single
        // labels index.
        xAxis.setGranularity(1);
        xAxis.setTextSize(12);
        xAxis.setTextColor(textColor);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        yAxis.setGranularity(1);
        yAxis.setTextSize(14);
        yAxis.setTextColor(textColor);

        if (labels != null) {
            final ValueFormatter formatter = new ValueFormatter() {
                @Override
                public String getAxisLabel(float value, AxisBase axis) {
                    // Out-of-range values are clamped to the end: with 3 labels, the value 5 shows
                    // labels[2]. Negative values are not clamped, so X values must be at least 0.
                    if ((int) value >= labels.length)
                        return labels[labels.length - 1];
                    else
                        return labels[(int) value];
                }
            };
            xAxis.setValueFormatter(formatter);
        }

        chart.setPinchZoom(false);
        chart.getLegend().setTextColor(textColor);
        chart.getLegend().setTextSize(13);
        chart.animateY(300);
        chart.setScrollContainer(true);
        // Only one X unit is shown at a time, and the rest is reached by scrolling.
        chart.setVisibleXRangeMaximum(1);
        chart.setDescription(null);
        // The redraw comes last so that it reflects every setting made above.
        chart.invalidate();
    }

    public int getBackGroundColor() {
        return backGroundColor;
    }

    public void setBackGroundColor(int backGroundColor) {
        this.backGroundColor = backGroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public String[] getLabels() {
        return labels;
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
    }

    public int getMaxDados() {
        return maxDados;
    }

    public void setMaxDados(int maxDados) {
        this.maxDados = maxDados;
    }

    public List<Entry> getDados2() {
        return dados2;
    }

    public void setDados2(List<Entry> dados2) {
        this.dados2 = dados2;
    }

    public String getLegenda2() {
        return legenda2;
    }

    public void setLegenda2(String legenda2) {
        this.legenda2 = legenda2;
    }
}
