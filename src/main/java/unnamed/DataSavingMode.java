package unnamed;

/**
 * The data savings setting, stored by name under "settings_data_savings_mode". DEFAULT and
 * OPTIMIZE force image compression; CUSTOMIZE follows the "enable_image_compression" preference.
 */
public enum DataSavingMode {
    DEFAULT, OPTIMIZE, CUSTOMIZE
}
