/*
 * Immutable pair of two-bit values for one channel, as produced by
 * ControllerSettings.parseChannels.
 */
package com.valvador.zeliocontroller.settings;

/**
 * Channel configuration
 */
public class ChannelConfig {
    public final int channelIndex;
    public final int low;
    public final int high;

    public ChannelConfig(int channel, int practical, int techincal) {
        // The second argument is stored in high and the third in low.
        this.channelIndex = channel;
        this.low = techincal;
        this.high = practical;
    }
}
