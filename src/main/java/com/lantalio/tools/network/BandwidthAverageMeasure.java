/*
 * Keeps a decaying average of positive measurements in log space, which makes it a weighted
 * geometric mean; -1 marks the empty state, and reset restores it.
 */
package com.lantalio.tools.network;

class BandwidthAverageMeasure {
    private final double decayConstant;
    private final int cutOver;

    public BandwidthAverageMeasure(double decayConstant) {
        this.value = -1.0D;
        this.decayConstant = decayConstant;
        // With 0.15 this is ceil(6.67) = 7; a zero constant makes the cut-over unreachable, so
        // every update uses the warm-up formula.
        this.cutOver = Double.compare(decayConstant, 0.0D) == 0
                ? Integer.MAX_VALUE
                : (int) Math.ceil(1.0D / decayConstant);
    }

    private int count;
    private double value;

    public void addMeasurement(double measurement) {
        double effectiveDecayCoeff = 1.0D - decayConstant;
        if (count > cutOver) {
            value = Math.exp(effectiveDecayCoeff * Math.log(value) + decayConstant * Math.log(measurement));
        } else if (count > 0) {
            // E.g. decay 0.15, count 1, average 100, new value 400: ratioUsed is 0.425, so the
            // result is 100^0.425 × 400^0.575 ≈ 222.
            double ratioUsed = (effectiveDecayCoeff * count) / (count + 1.0D);
            double ratioNew = 1.0D - ratioUsed;

            value = Math.exp(ratioUsed * Math.log(this.value) + ratioNew * Math.log(measurement));
        } else {
            value = measurement;
        }
        count++;
    }

    public double getAverage() {
        return value;
    }

    public void reset() {
        count = 0;
        value = -1.0D;
    }
}
