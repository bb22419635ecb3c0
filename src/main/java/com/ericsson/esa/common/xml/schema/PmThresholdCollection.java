package com.ericsson.esa.common.xml.schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"threshold"})
@XmlRootElement(name = "pmThresholdCollection", namespace = "http://www.ericsson.com/esa")
public class PmThresholdCollection implements Serializable{
	// Every class in this file declares the same value 2; changing a class's fields without
	// changing it can break reading objects serialized from the older shape.
	private static final long serialVersionUID = 2L;
	// Repeated threshold elements unmarshal into this list in document order; when the document
	// has none it stays null until getThreshold replaces it with an empty list.
	@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
	private List<Threshold> threshold;
	// An attribute carries no namespace here. On unmarshal, CollapsedStringAdapter trims the value
	// and collapses runs of whitespace, so " a   b " is read as "a b". required only marks the
	// attribute mandatory for schema purposes; the field can still be null.
	@XmlAttribute(name = "active", required = true)
	@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
	private String active;

	// Returns the live list, not a copy, so callers add or remove thresholds through it. The null
	// check means a collection without thresholds yields an empty list instead of null.
	public List<Threshold> getThreshold() {
		if (threshold == null) {
			threshold = new ArrayList<Threshold>();
		}
		return threshold;
	}
	public String getActive() {
		return active;
	}
	public void setActive(String value) {
		active = value;
	}

	// propOrder writes counter, instance, type and output in that order. A null counter or
	// instance is simply left out of the output.
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = {"counter","instance", "type", "output"})
	public static class Threshold implements Serializable{
		private static final long serialVersionUID = 2L;
		@XmlElement(namespace = "http://www.ericsson.com/esa")
		private Counter counter;
		@XmlElement(namespace = "http://www.ericsson.com/esa")
		private Instance instance;
		@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
		private Type type;
		@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
		private Output output;
		@XmlAttribute(name = "active", required = true)
		@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
		private String active;

		public Counter getCounter() {
			return counter;
		}

		public void setCounter(Counter value) {
			this.counter = value;
		}
		
		public Instance getInstance() {
			return instance;
		}

		public void setInstance(Instance value) {
			this.instance = value;
		}
		
		public Type getType() {
			return type;
		}

		public void setType(Type value) {
			this.type = value;
		}

		public Output getOutput() {
			return output;
		}

		public void setOutput(Output value) {
			this.output = value;
		}

		public String getActive() {
			return active;
		}

		public void setActive(String value) {
			this.active = value;
		}

		// Names a counter by its group id and counter id, both whitespace-collapsed when read.
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {"groupId","counterId"})
		public static class Counter implements Serializable{
		
			private static final long serialVersionUID = 2L;
			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String groupId;
			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String counterId;

			public String getGroupId(){
				return groupId;
			}
			public void setGroupId(String value){
				this.groupId = value;
			}
			public String getCounterId(){
				return counterId;
			}
			public void setCounterId(String value){
				this.counterId = value;
			}
		}
		
		// Carries the same group and counter pair as Counter, plus zero or more instanceId
		// elements.
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {"groupId","counterId","instanceId"})
		public static class Instance implements Serializable{
		
			private static final long serialVersionUID = 2L;
			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String groupId;
			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String counterId;
			// The adapter applies to each list item, so every instanceId string is collapsed
			// separately.
			@XmlElement(namespace = "http://www.ericsson.com/esa")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private List<String> instanceId;

			public String getGroupId(){
				return groupId;
			}
			public void setGroupId(String value){
				this.groupId = value;
			}
			public String getCounterId(){
				return counterId;
			}
			public void setCounterId(String value){
				this.counterId = value;
			}
			// Same lazy pattern as getThreshold: the list is created on first call, returned live
			// and never null.
			public List<String> getInstanceId() {
				if (instanceId == null) {
					instanceId = new ArrayList<String>();
				}
				return this.instanceId;
			}
		}
		
		// Both children are optional, so either Level or Span may be null after unmarshalling.
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {"level", "span"})
		public static class Type implements Serializable{
			private static final long serialVersionUID = 2L;
			@XmlElement(namespace = "http://www.ericsson.com/esa")
			private Level level;
			@XmlElement(namespace = "http://www.ericsson.com/esa")
			private Span span;
			public Level getLevel() {
				return level;
			}
			public void setLevel(Level value) {
				this.level = value;
			}
			public Span getSpan() {
				return span;
			}
			public void setSpan(Span value) {
				this.span = value;
			}

			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = {"rise", "fall"})
			public static class Level implements Serializable{
				private static final long serialVersionUID = 2L;
				// rise is a primitive long, so a missing rise element leaves 0 and the element is
				// written on every marshal. fall is a boxed Long: it stays null when absent and is
				// then omitted from the output.
				@XmlElement(namespace = "http://www.ericsson.com/esa")
				private long rise;
				@XmlElement(namespace = "http://www.ericsson.com/esa")
				private Long fall;
				@XmlAttribute(name = "invert")
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				private String invert;

				public long getRise() {
					return rise;
				}
				public void setRise(long value) {
					this.rise = value;
				}
				public Long getFall() {
					return fall;
				}
				public void setFall(Long value) {
					this.fall = value;
				}
				public String getInvert() {
					return invert;
				}
				public void setInvert(String value) {
					this.invert = value;
				}
			}
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = {"high", "highRet", "lowRet","low"})
			public static class Span implements Serializable{
				private static final long serialVersionUID = 2L;
				// As in Level, high and low are primitives that default to 0 and are always
				// written. highRet and lowRet are Long, null when absent and omitted when null.
				// They are written in the order high, highRet, lowRet, low.
				@XmlElement(namespace = "http://www.ericsson.com/esa")
				private long high;
				@XmlElement(namespace = "http://www.ericsson.com/esa")
				private Long highRet;
				@XmlElement(namespace = "http://www.ericsson.com/esa")
				private Long lowRet;
				@XmlElement(namespace = "http://www.ericsson.com/esa")
				private long low;
				@XmlAttribute(name = "invert")
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				private String invert;
				
				public long getHigh() {
					return high;
				}
				public void setHigh(long value) {
					this.high = value;
				}
				public Long getHighRet() {
					return highRet;
				}
				public void setHighRet(Long value) {
					this.highRet = value;
				}
				public Long getLowRet() {
					return lowRet;
				}
				public void setLowRet(Long value) {
					this.lowRet = value;
				}
				public long getLow() {
					return low;
				}
				public void setLow(long value) {
					this.low = value;
				}
				public String getInvert() {
					return invert;
				}
				public void setInvert(String value) {
					this.invert = value;
				}
			}
		}
		
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder = {"moduleId", "errorCode", "resourceId", "text", "textGrp", "origSourceIp"})
		public static class Output implements Serializable {
			private static final long serialVersionUID = 2L;
			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String moduleId;
			// errorCode is a primitive long, so an unset code marshals as 0 and a missing element
			// reads as 0.
			@XmlElement(namespace = "http://www.ericsson.com/esa")
			private long errorCode;
			@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String resourceId;
			@XmlElement(namespace = "http://www.ericsson.com/esa")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String text;
			// text and textGrp are separate optional elements, and nothing in this class prevents
			// both from being set.
			@XmlElement(namespace = "http://www.ericsson.com/esa")
			private TextGrp textGrp;
			// @XmlSchemaType only sets the schema type reported for this element; the whitespace
			// collapsing comes from the adapter.
			@XmlElement(namespace = "http://www.ericsson.com/esa")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			@XmlSchemaType(name = "token")
			private String origSourceIp;
			// This is a string attribute on the output element, unrelated to the Type element held
			// by Threshold.
			@XmlAttribute(name = "type")
			@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
			private String type;

			public String getModuleId() {
				return moduleId;
			}
			public void setModuleId(String value) {
				this.moduleId = value;
			}
			public long getErrorCode() {
				return errorCode;
			}
			public void setErrorCode(long value) {
				this.errorCode = value;
			}
			public String getResourceId() {
				return resourceId;
			}
			public void setResourceId(String value) {
				this.resourceId = value;
			}
			public String getText() {
				return text;
			}
			public void setText(String value) {
				this.text = value;
			}
			public TextGrp getTextGrp() {
				return textGrp;
			}
			public void setTextGrp(TextGrp value) {
				this.textGrp = value;
			}
			public String getOrigSourceIp() {
				return origSourceIp;
			}
			public void setOrigSourceIp(String value) {
				this.origSourceIp = value;
			}
			public String getType() {
				return type;
			}
			public void setType(String value) {
				this.type = value;
			}
			
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder = {"textRaise", "textClear"})
			public static class TextGrp implements Serializable {
				private static final long serialVersionUID = 2L;
				// Both texts are required for schema purposes, but either field can still be null
				// after unmarshalling.
				@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				private String textRaise;
				@XmlElement(namespace = "http://www.ericsson.com/esa", required = true)
				@XmlJavaTypeAdapter(CollapsedStringAdapter.class)
				private String textClear;
				
				public String getTextRaise() {
					return textRaise;
				}
				public void setTextRaise(String value) {
					this.textRaise = value;
				}
				public String getTextClear() {
					return textClear;
				}
				public void setTextClear(String value) {
							this.textClear = value;
				}
			}			
		}		
	}
}
