package gov.nasa.giss.mapping;

/**
* Constants shared by the mapping classes. It holds none yet.
*/
public interface MappingConstants {
}
