/*
 * Plain holder of an effect type and its amount. Its fields are public and mutable and are read by
 * EffectApplier.
 */
package com.caldador.common.effect;

/**
 * A colour effect for a photo. Type NONE with value -1 is no effect.
 */
public class ImageEffect {

    public enum EffectType {NONE, GRAYSCALE, SEPIA, INVERT, BRIGHTNESS}

    public EffectType type = EffectType.NONE;
    /**
     * The effect's amount, -1 when it takes none. BRIGHTNESS adds it to each colour channel.
     */
    public int value = -1;

    public ImageEffect(EffectType type, int value) {
        this.type = type;
        this.value = value;
    }
}
