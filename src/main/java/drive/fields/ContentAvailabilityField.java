/*
 * A fixed field whose name is always contentAvailability, with nothing else configured.
 */
package drive.fields;

import metadata.BasicField;

public final class ContentAvailabilityField extends BasicField {
	public ContentAvailabilityField() {
		super("contentAvailability");
	}
}
