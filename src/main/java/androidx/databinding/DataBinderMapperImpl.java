package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads: it hands each layout to the app's own mapper, which also
 * brings in the mappers of the libraries it depends on. (Written by the data-binding compiler in
 * a Gradle build.)
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.talbetix.app.DataBinderMapperImpl());
    }
}
