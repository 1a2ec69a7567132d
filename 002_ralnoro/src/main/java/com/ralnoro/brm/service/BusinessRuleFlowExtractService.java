/*
 * Contract for extracting one business rule flow at a given version; callers must handle both
 * RemoteException and ServiceException.
 */
package com.ralnoro.brm.service;

import com.ralnoro.services.ServiceException;
import com.ralnoro.services.information.metadata.businessruleflow.BusinessRuleFlowInterface;

import java.rmi.RemoteException;

public interface BusinessRuleFlowExtractService {

	public void extract(BusinessRuleFlowInterface businessRuleFlow, String version) throws RemoteException, ServiceException; 
}
