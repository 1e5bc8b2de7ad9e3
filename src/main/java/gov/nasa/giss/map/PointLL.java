package gov.nasa.giss.map;

/**
 * An immutable point on the sphere: longitude and latitude in degrees, east and north positive.
 * Longitudes outside +-180 are allowed and kept as given (projection inverses return the centre
 * longitude plus an offset, unwrapped).
 */
public final class PointLL {
    private final double lon_;
    private final double lat_;

    /**
     * @param lon longitude in degrees east
     * @param lat latitude in degrees north
     */
    public PointLL(double lon, double lat) {
        lon_ = lon;
        lat_ = lat;
    }

    /** @return longitude in degrees east, as given */
    public double getLon() {
        return lon_;
    }

    /** @return latitude in degrees north */
    public double getLat() {
        return lat_;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PointLL)) return false;
        PointLL p = (PointLL) o;
        return Double.compare(lon_, p.lon_) == 0 && Double.compare(lat_, p.lat_) == 0;
    }

    @Override
    public int hashCode() {
        long a = Double.doubleToLongBits(lon_);
        long b = Double.doubleToLongBits(lat_);
        return (int) (a ^ (a >>> 32)) * 31 + (int) (b ^ (b >>> 32));
    }

    @Override
    public String toString() {
        return "PointLL[lon=" + lon_ + ", lat=" + lat_ + "]";
    }
}
