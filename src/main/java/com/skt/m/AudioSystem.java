package com.skt.m;

import com.braberex.sound.XSound;

/**
 * The AudioSystem class represents the
device&#39;s audio system. It doesn&#39;t actually
represent any object in particular,
it collects together the start points
for the sound source allocation process and the volume control
of each sound format. Each method from AudioSystem
must be called as a
static method.
Link
•AudioClip.open (bytes,offset,length)
•AudioSystem.getAudioClip(formatName)
*/
public final class AudioSystem {
    
    private AudioSystem() 
    {
        // empty private constructor for preventing from being instantiated
    }
    
    /**
     * Returns the names of the available sound formats.
     * @return returns available sound format.
     */
    public static String[] getClipFormats()
    {
        return XSound.getFormatNames();
    }
    
    /**
     * Returns an AudioClip of the right type for the given content type.
     * @param format content type
     * @return the AudioClip of the right type for the given content type
     * @throws UnsupportedFormatException if the format is unknown or not
     * supported by the device
     */
    public static AudioClip getAudioClip(String format)
    throws UnsupportedFormatException
    {
        // return through the factory method of DefaultAudioClip
        return DefaultAudioClip.createAudioClip(format);
    }
    
    /**
     * Get maximum volume size by format.
     *
     * @param format support format
     * @return maximum volume size
     * @throws UnsupportedFormatException not supported name
     */
    public static int getMaxVolume(String format)
    throws UnsupportedFormatException
    {
        // A zero id means the name is unknown; a nonzero id is a bit flag tested against the
        // device format mask below.
        int type = XSound.getFormatId(format);
        
        // The id is treated as a single bit in the XSound.getFormat() bitmask, so a format known
        // by name but absent from the mask is still rejected.
        if ((type == 0) || (XSound.getFormat() & (type)) == 0) {
            throw new UnsupportedFormatException();
        }
        
        // The check above runs first so XSound is never queried with an unsupported id.
        return XSound.getMaxVolume(type);
    }
    
    /**
     * Get current volume size by format
     *
     * @param format support format
     * @return current volume size
     * @throws UnsupportedFormatException not supported name
     */
    public static int getVolume(String format)
    throws UnsupportedFormatException
    {
        int type = XSound.getFormatId(format);
        
        // Same two-step check as getMaxVolume: unknown name (id 0) or bit not set in the device
        // mask.
        if ((type == 0) || (XSound.getFormat() & (type)) == 0) {
            throw new UnsupportedFormatException();
        }
        return XSound.getVolume(type);
    }
    
    /**
     * Set current volume size by format
     *
     * @param format support format
     * @param volume Volume to be set, from 0 to the maximum volume
     * @throws UnsupportedFormatException not supported name
     * @throws IllegalArgumentException if the volume is out of range
     */
    public static void setVolume(String format, int volume)
    throws UnsupportedFormatException
    {
        int type = XSound.getFormatId(format);
        
        // Format is validated before the volume range, so an unknown format reports
        // UnsupportedFormatException even when the volume is also out of range.
        if ((type == 0) || (XSound.getFormat() & (type)) == 0) {
            throw new UnsupportedFormatException();
        }
        // Both bounds are inclusive: with a maximum of 5, values 0 through 5 are accepted and 6 or
        // -1 throw.
        if ((volume > XSound.getMaxVolume(type)) || (volume < 0)) {
            throw new IllegalArgumentException();
        }
        XSound.setVolume(type, volume);
    }
}
