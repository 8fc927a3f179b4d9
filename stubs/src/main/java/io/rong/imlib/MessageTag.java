/* Stand-in for the RongCloud IM SDK's MessageTag annotation (no registry serves the SDK; the IM server can't be had):
 * names a message content type; the on-device stand-in IM shows the tag value in message summaries. */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    /** Name of the message type, e.g. "RC:ScheduleMsg". */
    String value();

    /** Storage/count flags of the type, as declared by the message class. */
    int flag() default 0;
}
