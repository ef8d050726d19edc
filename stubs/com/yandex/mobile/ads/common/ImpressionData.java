// Stand-in for the ads SDK (not served by Maven Central): an impression's data; nothing reads it.
package com.yandex.mobile.ads.common;

public interface ImpressionData {
}
