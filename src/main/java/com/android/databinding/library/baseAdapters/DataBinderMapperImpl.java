package com.android.databinding.library.baseAdapters;

/** Mapper of the adapters library: it holds no layouts. */
public class DataBinderMapperImpl extends android.databinding.DataBinderMapper {
}
