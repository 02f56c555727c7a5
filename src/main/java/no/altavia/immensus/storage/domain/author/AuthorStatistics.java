/*
 * Maps one row of the authorstatistics table for JPA: an author id, a day and six counters. The
 * database identity column fills the id on insert. The author id is indexed, so the rows of one
 * author can be found without a full scan. Implementing Identifiable lets generic code read and
 * set the key.
 */
package no.altavia.immensus.storage.domain.author;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import no.altavia.commons.core.beans.Identifiable;

import org.hibernate.annotations.Index;

/**
 * One author's statistics on one day. The numeric fields are the ones summed by name in
 * AuthorStatisticsDao.
 */
@Entity
@Table(name = "authorstatistics")
public class AuthorStatistics implements Serializable, Identifiable<Long> {

	private static final long serialVersionUID = -1069233093516958187L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * authorid and date are declared not nullable, so both must be set before the row is saved or
	 * the insert is refused.
	 */
	@Column(name = "authorid", nullable = false)
	@Index(name = "IDX_AUTHORSTATISTICS_AUTHORID")
	private Long authorid;

	/**
	 * TIMESTAMP keeps the time of day as well as the date.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "date", nullable = false)
	private Date date;

	/**
	 * The counters are Long objects, so a missing value stays null rather than 0, and code that
	 * sums them has to handle null apart from zero.
	 */
	@Column(name = "followers")
	private Long followers;

	@Column(name = "following")
	private Long following;

	@Column(name = "posts")
	private Long posts;

	@Column(name = "listed")
	private Long listed;

	@Column(name = "likes")
	private Long likes;

	@Column(name = "views")
	private Long views;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public Long getAuthorid() {
		return authorid;
	}

	public void setAuthorid(Long authorid) {
		this.authorid = authorid;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Long getFollowers() {
		return followers;
	}

	public void setFollowers(Long followers) {
		this.followers = followers;
	}

	public Long getFollowing() {
		return following;
	}

	public void setFollowing(Long following) {
		this.following = following;
	}

	public Long getPosts() {
		return posts;
	}

	public void setPosts(Long posts) {
		this.posts = posts;
	}

	public Long getListed() {
		return listed;
	}

	public void setListed(Long listed) {
		this.listed = listed;
	}

	public Long getLikes() {
		return likes;
	}

	public void setLikes(Long likes) {
		this.likes = likes;
	}

	public Long getViews() {
		return views;
	}

	public void setViews(Long views) {
		this.views = views;
	}
}
