package androidx.databinding;

/**
 * The mapper DataBindingUtil loads, as the data-binding build generates it: it holds the app's
 * mapper (and through it the libraries' ones).
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new kr.co.belrivel.belrivel.DataBinderMapperImpl());
    }
}
