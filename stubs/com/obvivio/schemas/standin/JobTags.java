// Stand-in for the report server: the job requests in the shapes that the job tags (acjs) post, read as the server's job operations.
package com.obvivio.schemas.standin;

import com.obvivio.schemas.ArrayOfPermission;
import com.obvivio.schemas.DeleteJobNotice;
import com.obvivio.schemas.DeleteJobNotices;
import com.obvivio.schemas.JobNoticeCondition;
import com.obvivio.schemas.JobNoticeField;
import com.obvivio.schemas.JobNoticeSearch;
import com.obvivio.schemas.Permission;
import com.obvivio.schemas.UpdateJobScheduleOperation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.axis.AxisFault;

/**
 * The job tags' own shapes: DeleteJobNotices names its jobs by JobId conditions of a notice
 * search (one DeleteJobNotice each); a notice search holds one condition directly or several in
 * its ConditionArray; UpdateScheduledJob's PrivilegeTemplateList adds, removes or sets the
 * permissions of the job's output file.
 */
final class JobTags
{
	private JobTags()
	{
	}

	/** The conditions of a notice search: its one Condition and its ConditionArray's. */
	static List<JobNoticeCondition> conditions(JobNoticeSearch search)
	{
		List<JobNoticeCondition> result = new ArrayList<JobNoticeCondition>();
		if (search == null)
			return result;
		if (search.getCondition() != null)
			result.add(search.getCondition());
		if (search.getConditionArray() != null && search.getConditionArray().getJobNoticeCondition() != null)
			result.addAll(Arrays.asList(search.getConditionArray().getJobNoticeCondition()));
		return result;
	}

	/** A DeleteJobNotice for each job that the search's JobId conditions name, of its notified user or channel. */
	static List<DeleteJobNotice> deleteJobNotices(DeleteJobNotices op) throws AxisFault
	{
		List<DeleteJobNotice> result = new ArrayList<DeleteJobNotice>();
		for (JobNoticeCondition c : conditions(op.getSearch()))
		{
			if (c == null || c.getField() != JobNoticeField.JobId)
				continue;
			DeleteJobNotice each = new DeleteJobNotice();
			each.setJobId(c.getMatch());
			each.setUserName(op.getSearch().getNotifiedUserName());
			each.setChannelName(op.getSearch().getNotifiedChannelName());
			result.add(each);
		}
		if (result.isEmpty())
			throw Faults.fault("A job id is required.");
		return result;
	}

	/**
	 * The output file permissions of a job after the operation: its SetOutputFilePermissions in
	 * place of the old ones, then its RemoveOutputFilePermissions taken away and its
	 * AddOutputFilePermissions given (each in place of what its user or group had).
	 */
	static ArrayOfPermission outputPermissions(ArrayOfPermission acl, UpdateJobScheduleOperation op)
	{
		if (op.getSetOutputFilePermissions() == null && op.getRemoveOutputFilePermissions() == null
				&& op.getAddOutputFilePermissions() == null)
			return acl;
		List<Permission> result = new ArrayList<Permission>(permissions(op.getSetOutputFilePermissions() != null
				? op.getSetOutputFilePermissions() : acl));
		for (Permission p : permissions(op.getRemoveOutputFilePermissions()))
			remove(result, p);
		for (Permission p : permissions(op.getAddOutputFilePermissions()))
		{
			remove(result, p);
			result.add(p);
		}
		return new ArrayOfPermission(result.toArray(new Permission[result.size()]));
	}

	private static List<Permission> permissions(ArrayOfPermission acl)
	{
		return acl == null || acl.getPermission() == null ? new ArrayList<Permission>() : Arrays.asList(acl.getPermission());
	}

	/** Takes away the permissions of the same user or group as p. */
	private static void remove(List<Permission> acl, Permission p)
	{
		for (Iterator<Permission> it = acl.iterator(); it.hasNext();)
		{
			Permission each = it.next();
			if (same(each.getUserName(), p.getUserName()) && same(each.getUserId(), p.getUserId())
					&& same(each.getUserGroupName(), p.getUserGroupName()) && same(each.getUserGroupId(), p.getUserGroupId()))
				it.remove();
		}
	}

	private static boolean same(String a, String b)
	{
		return a == null ? b == null : a.equalsIgnoreCase(b);
	}
}
