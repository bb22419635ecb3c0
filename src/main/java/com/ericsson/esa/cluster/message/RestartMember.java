/*
 * A message naming one member by memberName. The name is set once in the constructor, has no
 * setter, and appears in toString().
 */
package com.ericsson.esa.cluster.message;

import java.io.Serializable;

public final class RestartMember implements Serializable {
	private static final long serialVersionUID = 1L;
	private String memberName;

	public RestartMember(String memberName) {
		super();
		this.memberName = memberName;
	}

	public String getMemberName() {
		return memberName;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RestartMember [memberName=");
		builder.append(memberName);
		builder.append("]");
		return builder.toString();
	}
}
