package garritor.goodbox.utility;

/**
 * Marker Interface
 */
public interface GsonSerializable
{
}
