/*
 * Builds one outgoing frame as ASCII bytes in an internal buffer. The constructor writes a
 * two-digit identifier, a one-digit sequence and, if given, the response value. Each add method
 * validates its field and appends it in call order, returning the builder for chaining. create
 * writes ETX into the same buffer and wraps the result with STX and an LRC byte, so it must be the
 * last call and one builder yields one frame. Validation failures surface as
 * IllegalArgumentException.
 */
package de.evlabex.epos.extension.spire.protocol.builder;

import android.util.Log;

import de.evlabex.epos.extension.spire.protocol.enums.ControlBytes;
import de.evlabex.epos.extension.spire.protocol.model.SpireProtocol_Message;
import de.evlabex.epos.extension.spire.protocol.model.tags.EmvTag;
import de.evlabex.epos.util.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class PosmateProtocolMessageBuilder {
	
	public static final String CHARSET = "US-ASCII";
	
	private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	
	
	public PosmateProtocolMessageBuilder(int identifier, int sequence, SpireProtocol_Message.Response response){
		// The bounds keep the identifier to two digits after %02d (5 is written as "05") and the
		// sequence to exactly one digit, with 0 accepted.
		if (identifier > 99 || identifier < 0) {
			throw new IllegalArgumentException("Invalid value of identifier ( must be in 0..99 ): "+identifier);
		}
		if (sequence > 9 || sequence < 0) {
			throw new IllegalArgumentException("Invalid value of sequence ( must be in 1..9 ): "+sequence);
		}
		
		try {
			buffer.write(String.format("%02d", identifier).getBytes(CHARSET));
		} catch (UnsupportedEncodingException e){
			throw new IllegalArgumentException("Write identifier attribute unsupported encoding problem");
		} catch (IOException e){
			throw new IllegalArgumentException("Invalid value of identifier: "+e.getMessage());
		}
		
		try {
			buffer.write(String.format("%d", sequence).getBytes(CHARSET));
		} catch (UnsupportedEncodingException e){
			throw new IllegalArgumentException("Write sequence attribute unsupported encoding problem");
		} catch (IOException e){
			throw new IllegalArgumentException("Invalid value of sequence: "+e.getMessage());
		}
		
		// Without a response the header is only the three identifier and sequence characters, as
		// with the two-argument constructor.
		if (response != null) {
			try {
				buffer.write(String.format("%d", response.getValue()).getBytes(CHARSET));
			} catch (UnsupportedEncodingException e){
				throw new IllegalArgumentException("Write response attribute unsupported encoding problem");
			} catch (IOException e){
				throw new IllegalArgumentException("Invalid value of response: "+e.getMessage());
			}
		}
	}
	
	public PosmateProtocolMessageBuilder(int identifier, int sequence) {
		this(identifier, sequence, null);
	}
	
	
	/**
	 * XOR of every byte; in create it covers everything after STX up to and including ETX, e.g.
	 * 0x34 ^ 0x38 = 0x0C.
	 */
	public byte calculateLRC(byte[] data) {
		byte result = 0;
		for (int i=0;i<data.length;i++) result^=data[i];
		return result;
	}
	
	public static byte[] buildACK(){
		return new byte[]{
				ControlBytes.ACK.getValue()
		};
	}
	
	/**
	 * Checks digits first, then length; only a too-short value is retried after left-padding with
	 * zeros, while a too-long one rethrows the original error.
	 */
	public PosmateProtocolMessageBuilder addFixedNumeric(String data, int length) {
		validateIsNumeric(data);
		try{
			validateLength(data, length);
		}catch (IllegalArgumentException e){
			if (data.length()<length){//let pad it
				// Padding goes through Integer.parseInt, so "42" with length 5 becomes "00042"; an
				// empty value or one beyond int range makes parseInt throw here.
				data = String.format("%0" + length + "d", Integer.parseInt(data));
				validateLength(data, length);
			} else {
				throw e;
			}
		}
		byte[] buff = null;
		try {
			buff = data.getBytes(CHARSET);
			buffer.write(buff);
			return this;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Write fixed numeric attribute unsupported encoding problem");
		}catch (IOException e){
			throw new IllegalArgumentException("Write fixed numeric attribute: "+Arrays.toString(buff)+" problem");
		}
	}
	
	/**
	 * Unlike addVariableHex, the length must match exactly rather than be a maximum.
	 */
	public PosmateProtocolMessageBuilder addFixedHex(String data, int length){
		validateNotEmpty(data);
		validateIsHex(data);
		validateLength(data, length);
		byte[] buff = null;
		try {
			buff = data.getBytes(CHARSET);
			buffer.write(buff);
			return this;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Write fixed hex attribute unsupported encoding problem");
		}catch (IOException e){
			throw new IllegalArgumentException("Write fixed hex attribute: "+Arrays.toString(buff)+" problem");
		}
	}
	
	public PosmateProtocolMessageBuilder addVariableHex(String data, int length) {
		validateNotEmpty(data);
		validateIsHex(data);
		validateMaxLength(data, length);
		byte[] buff = null;
		try {
			buff = data.getBytes(CHARSET);
			buffer.write(buff);
			return this;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Write variable hex attribute unsupported encoding problem");
		}catch (IOException e){
			throw new IllegalArgumentException("Write variable hex attribute: "+Arrays.toString(buff)+" problem");
		}
	}
	
	/**
	 * Tag ids are concatenated with no separators; ids of at most two characters get "00"
	 * appended, so "5A" becomes "5A00" while "9F02" stays as is. The joined string must be hex and
	 * at most 256 characters.
	 */
	public PosmateProtocolMessageBuilder addTags(List<EmvTag> data){
		StringBuilder sb = new StringBuilder();
		for (EmvTag tag : data) {
			String dataTag = tag.getId();
			sb.append(dataTag);
			// short tag ids are padded with "00"
			if(dataTag.length()<=2) {
				sb.append("00");
			}
		}
		
		return addVariableHex(sb.toString(), 256);
	}
	
	
	public PosmateProtocolMessageBuilder addVariableNumeric(String data, int length) {
		validateNotEmpty(data);
		validateIsNumeric(data);
		validateMaxLength(data, length);
		byte[] buff = null;
		try {
			buff = data.getBytes(CHARSET);
			buffer.write(buff);
			return this;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Write variable numeric attribute unsupported encoding problem");
		}catch (IOException e){
			throw new IllegalArgumentException("Write variable numeric attribute: "+Arrays.toString(buff)+" problem");
		}
	}
	
	public PosmateProtocolMessageBuilder addVariableAlpha(String data, int length) {
		validateNotEmpty(data);
		validateIsAlpha(data);
		validateMaxLength(data, length);
		byte[] buff = null;
		try {
			buff = data.getBytes(CHARSET);
			buffer.write(buff);
			return this;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Write variable alpha attribute unsupported encoding problem");
		}catch (IOException e){
			throw new IllegalArgumentException("Write variable alpha attribute: "+Arrays.toString(buff)+" problem");
		}
	}
	
	/**
	 * Writes the single FS control byte with no validation, used between fields.
	 */
	public PosmateProtocolMessageBuilder addFS(){
		buffer.write(ControlBytes.FS.getValue());
		return this;
	}
	
	public PosmateProtocolMessageBuilder addFixedAlpha(String data, int length) {
		validateNotEmpty(data);
		validateIsAlpha(data);
		validateLength(data, length);
		byte[] buff = null;
		try {
			buff = data.getBytes(CHARSET);
			buffer.write(buff);
			return this;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Write fixed alpha attribute unsupported encoding problem");
		}catch (IOException e){
			throw new IllegalArgumentException("Write fixed alpha attribute: "+Arrays.toString(buff)+" problem");
		}
	}
	
	public PosmateProtocolMessageBuilder addFixedDate(Date date, String sdfPattern){
		// Defaults to yyMMddHHmmss, twelve digits; a non-null pattern replaces it. Both use
		// Locale.US so the output does not vary with the device locale.
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
		if(sdfPattern != null) sdf = new SimpleDateFormat(sdfPattern, Locale.US);
		validateNotEmpty(date);
		byte[] buff = null;
		try {
			buff = sdf.format(date).getBytes(CHARSET);
			buffer.write(buff);
			return this;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException("Write fixed date attribute unsupported encoding problem");
		}catch (IOException e){
			throw new IllegalArgumentException("Write fixed date attribute: "+Arrays.toString(buff)+" problem");
		}
	}
	
	/**
	 * A MAC is written as a fixed-length hex field of 16 characters unless another length is
	 * given.
	 */
	public PosmateProtocolMessageBuilder addMac(String data){
		return addMac(data, 16);
	}
	
	public PosmateProtocolMessageBuilder addMac(String data, int length){
		return addFixedHex(data, length);
	}
	
	/**
	 * ETX is written before the snapshot so it is part of the LRC, while STX is added outside it.
	 * Example: identifier 48, sequence 1 and no response give "481" plus ETX, four bytes, so the
	 * frame is six bytes: STX, those four, then the LRC.
	 */
	public byte[] create(){
		buffer.write(ControlBytes.ETX.getValue());
		byte[] data = buffer.toByteArray();
		try {
			buffer.close();
		} catch (IOException e) {
			// A close failure is only logged, since the bytes were already copied out.
			Timber.log(Log.ERROR, e);
		}
		byte[] fullData = new byte[data.length+2];
		fullData[0] = ControlBytes.STX.getValue();
		fullData[fullData.length-1] = calculateLRC(data);
		System.arraycopy(data, 0, fullData, 1, data.length);
		return fullData;
	}
	
	public static void validateNotEmpty(String data){
		if (TextUtils.isEmpty(data))
			throw new IllegalArgumentException("Value is empty "+data);
	}
	
	public static void validateNotEmpty(Date data){
		if (data == null)
			throw new IllegalArgumentException("Value is empty "+data);
	}
	
	/**
	 * null fails both length checks; an empty string passes validateMaxLength but fails
	 * validateLength for any non-zero length.
	 */
	public static void validateMaxLength(String data, int length){
		if (data == null || data.length() > length)
			throw new IllegalArgumentException("Invalid length of "+data+" ( max length "+length+" ).");
	}
	
	public static void validateLength(String data, int length){
		if (data == null || data.length() != length)
			throw new IllegalArgumentException("Invalid length of "+data+" ( expected "+length+" ).");
	}
	
	/**
	 * Empty input passes these character checks, while null input makes data.length() throw
	 * NullPointerException.
	 */
	public static void validateIsHex(String data){
		for (int i=0; i<data.length(); i++){
			char ch = data.charAt(i);
			if (	(ch < '0' || ch > '9')
					&&
					(ch < 'a' || ch > 'f')
					&&
					(ch < 'A' || ch > 'F')
					)
				throw new IllegalArgumentException("Character at "+i+" in "+data+" is not a HEX value.");
		}
	}
	
	public static void validateIsNumeric(String data){
		for (int i=0; i<data.length(); i++){
			char ch = data.charAt(i);
			if (
					ch < '0' || ch > '9'
					)
				throw new IllegalArgumentException("Character at "+i+" in "+data+" is not a NUMERIC value.");
		}
	}
	
	/**
	 * Alpha here means printable ASCII from space (0x20) to tilde (0x7e), so digits and
	 * punctuation also pass.
	 */
	public static void validateIsAlpha(String data){
		for (int i=0; i<data.length(); i++){
			char ch = data.charAt(i);
			if (
					ch < 0x20 || ch > 0x7e
					)
				throw new IllegalArgumentException("Character at "+i+" in "+data+" is not ALPHA value.");
		}
	}
}
