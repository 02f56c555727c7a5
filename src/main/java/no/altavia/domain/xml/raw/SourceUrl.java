/*
 * Tracks a source URL with an MD5-based hex key, an optional subforum description, and counters
 * and flags about visits and validity. Setting the URI, directly or through the two-argument
 * constructor, recomputes the key, and compareTo and calculateAndUpdateHit compare objects only
 * through that key.
 */
package no.altavia.domain.xml.raw;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SourceUrl implements Comparable<SourceUrl>, Serializable {

	private static final long serialVersionUID = -3994192791971982112L;

	/**
	 * Stays empty after the no-argument constructor until setNonescapedUri or hashUri runs.
	 */
	private String uriHash = "";

	private String nonescapedUri = "";

	private String[] subforumDescription;

	private int visitedTimes = 0;

	private boolean deadLink = false;
	
	private int nameHit = 0;
	private boolean notValid = false;
	
	private int nameCount = 0;
	
	private int validLevel = 0;
	
	public SourceUrl() {

	}

	public SourceUrl(String nonescapedUri, String[] subforumDescription)
			throws NoSuchAlgorithmException {
		this.setNonescapedUri(nonescapedUri);
		this.setSubforumDescription(subforumDescription);
	}

	public String[] getSubforumDescription() {
		return subforumDescription;
	}

	public void setSubforumDescription(String[] subforumDescription) {
		this.subforumDescription = subforumDescription;
	}

	public void increaseVisited() {
		this.visitedTimes++;
	}

	/**
	 * Puts a space after each part, so {"x","y"} gives "x y "; a null array gives "NA" and an
	 * empty array gives "".
	 */
	public String getSuforumDescriptionAsString() {
		String output = "";
		if (subforumDescription != null) {
			for (int i = 0; i < subforumDescription.length; i++)
				output += (subforumDescription[i] + " ");
		} else {
			output = "NA";
		}
		return output;
	}

	public void hashUri(String inputString) throws NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		byte[] byteMD5 = digest.digest(inputString.getBytes());
		StringBuffer ret = new StringBuffer(byteMD5.length);

		// Masking to 0..255 and adding 0x100 yields exactly three hex digits, and the first is
		// cut: 5 gives "105" then "05", -1 gives "1ff" then "ff", so the 16-byte digest becomes 32
		// characters.
		for (int i = 0; i < byteMD5.length; i++) {
			String hex = Integer.toHexString(0x0100 + (byteMD5[i] & 0x00FF))
					.substring(1);
			ret.append((hex.length() < 2 ? "0" : "") + hex);
		}

		this.uriHash = ret.toString();

	}

	public String getUriHash() {
		return uriHash;
	}

	/**
	 * Compares the argument's key with this one, reversing natural string order, so sorting puts
	 * higher keys first; 0 means the keys are equal.
	 */
	@Override
	public int compareTo(SourceUrl o) {
		return (o.getUriHash().compareTo(this.getUriHash()));
	}

	public String getNonescapedUri() {
		return nonescapedUri;
	}

	public void setNonescapedUri(String nonescapedUri)
			throws NoSuchAlgorithmException {
		this.nonescapedUri = nonescapedUri;
		this.hashUri(this.nonescapedUri);
	}

	public int getVisitedTimes() {
		return visitedTimes;
	}

	public boolean isDeadLink() {
		return deadLink;
	}

	public void setDeadLink(boolean deadLink) {
		this.deadLink = deadLink;
	}

	public int getNameHit() {
		return nameHit;
	}

	public void setNameHit(int nameHit) {
		this.nameHit = nameHit;
	}

	public boolean isNotValid() {
		return notValid;
	}

	public void setNotValid(boolean notValid) {
		this.notValid = notValid;
	}

	public int getNameCount() {
		return nameCount;
	}

	public void setNameCount(int nameCount) {
		this.nameCount = nameCount;
	}
	
	/**
	 * Counts only when the keys match and the trimmed description text equals the input's URI;
	 * nameCount then rises by 1, and nameHit by 1 if that text is "NA", else by 2.
	 */
	public void calculateAndUpdateHit(SourceUrl input) {
		if (input.compareTo(this) == 0) {
			String uri = getSuforumDescriptionAsString().trim();
			if (uri.equals(input.getNonescapedUri())) {
				this.nameCount++;
				if (uri.equals("NA")) {
					this.setNameHit(this.getNameHit() + 1);
				} else {
					this.setNameHit(this.getNameHit() + 2);
				}
			}
		}
	}

	public int getValidLevel() {
		return validLevel;
	}

	public void setValidLevel(int validLevel) {
		this.validLevel = validLevel;
	}

}
