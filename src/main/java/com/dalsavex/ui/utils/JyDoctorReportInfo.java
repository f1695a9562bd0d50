/*
 * Only the nested entity carries data: the patient name and the order id of one doctor report.
 */
package com.dalsavex.ui.utils;

/** 医生报告 */
public class JyDoctorReportInfo
{
	public static class JyDoctorReportEntity
	{
		private String patient_name;
		private String order_id;
		public String getPatient_name() {
			return patient_name;
		}
		public String getOrder_id() {
			return order_id;
		}
	}
}
