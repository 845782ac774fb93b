// Small stand-in for the androidx annotation of this name, which no served androidx.annotation jar holds.
package androidx.annotation;

public @interface RecentlyNullable {}
