/*
 * A field for a permissions entry whose required keys are five sub-fields, each written as name
 * dot sub-field, with no groups and importance 6000000.
 */
package drive.fields;

import java.util.Arrays;
import java.util.Collections;

public final class PermissionsField extends AbstractCollectionField {
	public PermissionsField(String name) {
		super(name, Arrays.asList(qualifiedName(name, "permissionId"),
				qualifiedName(name, "displayName"),
				qualifiedName(name, "picture"),
				qualifiedName(name, "isAuthenticatedUser"),
				qualifiedName(name, "emailAddress")), Collections.emptyList(),
				6000000);
	}


	/**
	 * Example: ("permissions", "picture") gives "permissions.picture", and the builder is presized
	 * to exactly that length.
	 */
	private static String qualifiedName(String parentName, String fieldName) {
		return new StringBuilder(parentName.length() + 1 + fieldName.length())
				.append(parentName).append(".").append(fieldName).toString();
	}
}
