package eu.lanvolia.af3.tools.ocra.dsl.contract;

/**
 * Runtime services of the contract language: the generated ones.
 */
public class ContractRuntimeModule extends AbstractContractRuntimeModule {
}
