// Stand-in for the IDE host: serialization annotations.
package com.intellij.util.xmlb.annotations

@Retention(AnnotationRetention.RUNTIME)
annotation class Attribute

@Retention(AnnotationRetention.RUNTIME)
annotation class XCollection
