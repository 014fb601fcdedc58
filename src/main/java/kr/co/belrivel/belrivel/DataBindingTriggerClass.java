package kr.co.belrivel.belrivel;

import androidx.databinding.BindingBuildInfo;

/**
 * Triggers the data binding annotation processor.
 */
@BindingBuildInfo
public class DataBindingTriggerClass {
}
