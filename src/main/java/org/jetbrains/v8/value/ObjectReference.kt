/*
 * Represents a remote V8 object and turns its property descriptors into debugger variables on
 * demand. The children loader first uses descriptors that arrived with the object descriptor, and
 * otherwise sends a GetProperties request; both paths end in createVariables. createVariables
 * builds variables from values the value manager already holds, gathers every missing object id
 * into one GetObjects request, and fills the remaining slots after storing the reply.
 * getIndexedProperties fetches a slice of indexed elements and passes ranges, primitive values or
 * property-based variables to a consumer. The value manager's obsolete flag is checked before the
 * GetProperties and GetObjects requests and after the GetIndexedProperties reply.
 */
package org.jetbrains.v8.value

import com.intellij.util.ObjectUtils
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.containers.isNullOrEmpty
import gnu.trove.TIntArrayList
import org.jetbrains.concurrency.AsyncPromise
import org.jetbrains.concurrency.Promise
import org.jetbrains.concurrency.resolvedPromise
import org.jetbrains.concurrency.then
import org.jetbrains.concurrency.thenAsync
import org.jetbrains.concurrency.thenAsyncAccept
import org.jetbrains.debugger.ObjectPropertyImpl
import org.jetbrains.debugger.Variable
import org.jetbrains.debugger.VariableImpl
import org.jetbrains.debugger.VariablesHost
import org.jetbrains.debugger.values.FunctionValue
import org.jetbrains.debugger.values.IndexedVariablesConsumer
import org.jetbrains.debugger.values.PrimitiveValue
import org.jetbrains.debugger.values.ValueManager
import org.jetbrains.debugger.values.ValueType
import org.jetbrains.v8.protocol.GetIndexedProperties
import org.jetbrains.v8.protocol.GetObjects
import org.jetbrains.v8.protocol.GetProperties
import org.jetbrains.v8.protocol.ObjectDescriptor
import org.jetbrains.v8.protocol.PropertyDescriptor
import java.util.Arrays

/**
 * JavaScript object
 */
open class ObjectReference(type: ValueType, descriptor: ObjectDescriptor, valueManager: V8ValueManager) : V8ObjectBase(type) {
  override val ref: Int
  override val valueString: String
  override val childrenManager: VariablesHost<V8ValueManager>

  protected val id = descriptor.id

  open val className: String? = descriptor.className

  private val description: String = ObjectUtils.chooseNotNull(descriptor.description, className)

  /**
   * Holds descriptors delivered inline with the object; nullize turns an empty list into null so
   * the loader goes to the VM instead of returning nothing.
   */
  @Volatile private var preloadedPropertyDescriptors: List<PropertyDescriptor>?

  init {
    valueString = description
    ref = id
    preloadedPropertyDescriptors = ContainerUtil.nullize(descriptor.properties)

    childrenManager = object : VariablesHost<V8ValueManager>(valueManager) {
      override fun load(): Promise<List<Variable>> {
        val properties = preloadedPropertyDescriptors
        if (properties != null) {
          // Cleared before use, so only the first load uses the inline list and any later load
          // asks the VM.
          preloadedPropertyDescriptors = null
          return createVariables(properties, true)
        }
        else if (valueManager.isObsolete()) {
          return ValueManager.reject()
        }
        else {
          return valueManager.vm.commandProcessor.send(GetProperties(this@ObjectReference.id)).thenAsync(valueManager) {
            // Referenced objects are stored before createVariables runs so its createValue and
            // getValue lookups can find them.
            valueManager.store(it.objects)
            createVariables(it.properties(), true)
          }
        }
      }
    }
  }

  /**
   * The returned list keeps the size and order of propertyDescriptors. Indexed slices pass false
   * for updateCacheStamp so they leave the children cache stamp alone.
   */
  protected fun createVariables(propertyDescriptors: List<PropertyDescriptor>, updateCacheStamp: Boolean): Promise<List<Variable>> {
    val variables = arrayOfNulls<Variable>(propertyDescriptors.size)
    var unresolvedObjects: TIntArrayList? = null
    for (i in propertyDescriptors.indices) {
      val propertyDescriptor = propertyDescriptors[i]
      // Both getter and setter equal to -1 marks a plain data property; anything else is an
      // accessor.
      if (propertyDescriptor.getter == -1 && propertyDescriptor.setter == -1) {
        val value = childrenManager.valueManager.createValue(propertyDescriptor)
        // A null value means the referenced object is not cached yet, so its id is queued and slot
        // i stays null until the second pass.
        if (value == null) {
          if (unresolvedObjects == null) {
            unresolvedObjects = TIntArrayList()
          }

          val objectId = propertyDescriptor.objectId
          assert(objectId >= 0)
          unresolvedObjects.add(objectId)
        }
        else {
          variables[i] = VariableImpl(propertyDescriptor.name!!, value, this)
        }
      }
      else {
        val getter: FunctionValue?
        if (propertyDescriptor.getter == -1) {
          getter = null
        }
        else {
          getter = childrenManager.valueManager.getValue(propertyDescriptor.getter) as FunctionValue?
          if (getter == null) {
            if (unresolvedObjects == null) {
              unresolvedObjects = TIntArrayList()
            }
            // For example, with getter 7 and setter 9 both uncached, the ids 7 and 9 are queued
            // once each. The continue below skips the setter lookup so 9 is not added a second
            // time.
            unresolvedObjects.add(propertyDescriptor.getter)
            if (propertyDescriptor.setter != -1 && childrenManager.valueManager.getValue(propertyDescriptor.setter) == null) {
              unresolvedObjects.add(propertyDescriptor.setter)
            }
            continue
          }
        }

        val setter: FunctionValue?
        if (propertyDescriptor.setter == -1) {
          setter = null
        }
        else {
          setter = childrenManager.valueManager.getValue(propertyDescriptor.setter) as FunctionValue?
          if (setter == null) {
            if (unresolvedObjects == null) {
              unresolvedObjects = TIntArrayList()
            }
            unresolvedObjects.add(propertyDescriptor.setter)
            continue
          }
        }

        variables[i] = ObjectPropertyImpl(propertyDescriptor.name!!, null, getter, setter, this, 1)
      }
    }

    // With nothing missing, the list resolves at once without another round trip.
    if (unresolvedObjects == null) {
      if (updateCacheStamp) {
        childrenManager.updateCacheStamp()
      }
      return Promise.resolve(Arrays.asList<Variable>(*variables))
    }

    if (childrenManager.valueManager.isObsolete()) {
      return ValueManager.reject()
    }

    val promise = AsyncPromise<List<Variable>>()
    // A single batched request covers every missing id. The handler below only fills the slots the
    // first pass left null.
    childrenManager.valueManager.vm.commandProcessor.send(GetObjects(unresolvedObjects)).then(childrenManager.valueManager) {
      childrenManager.valueManager.store(it.objects)

      for (i in variables.indices) {
        if (variables[i] != null) {
          continue
        }

        val propertyDescriptor = propertyDescriptors[i]
        if (propertyDescriptor.getter != -1 || propertyDescriptor.setter != -1) {
          val getter = childrenManager.valueManager.getValue(propertyDescriptor.getter)
          // After the reply is stored, any accessor id that is present must resolve to a
          // FunctionValue; otherwise an IllegalStateException is thrown.
          if (propertyDescriptor.getter != -1 && getter !is FunctionValue) {
            throw IllegalStateException()
          }

          val getterValue = if (propertyDescriptor.getter == -1) null else getter as FunctionValue

          val setter = childrenManager.valueManager.getValue(propertyDescriptor.setter)
          if (propertyDescriptor.setter != -1 && setter !is FunctionValue) {
            throw IllegalStateException()
          }

          val setterValue = if (propertyDescriptor.setter == -1) null else setter as FunctionValue
          variables[i] = ObjectPropertyImpl(propertyDescriptor.name!!, null, getterValue, setterValue, this@ObjectReference, 1)
        }
        else {
          // createValue can still return null after the reply, so a string primitive is put in its
          // place to keep every slot filled.
          var value = childrenManager.valueManager.createValue(propertyDescriptor)
          if (value == null) {
            value = PrimitiveValue(ValueType.STRING, "Internal error, please create issue at https://tracker.example/dashboard#newissue=yes")
          }
          variables[i] = VariableImpl(propertyDescriptor.name!!, value, this@ObjectReference)
        }
      }

      if (updateCacheStamp) {
        childrenManager.updateCacheStamp()
      }
      Arrays.asList<Variable>(*variables)
    }.done {
      promise.setResult(it)
    }.rejected {
      // On rejection, every empty slot gets a placeholder string variable, so the caller still
      // receives a full list. If building the placeholders throws, for example when a name is null
      // under !!, the error goes to the promise instead.
      try {
        for (i in variables.indices) {
          if (variables[i] == null) {
            variables[i] = VariableImpl(propertyDescriptors[i].name!!, PrimitiveValue(ValueType.STRING, "internal error: cannot get object"))
          }
        }
      }
      catch (e: Throwable) {
        promise.setError(e)
        return@rejected
      }

      promise.setResult(Arrays.asList<Variable>(*variables))
    }
    return promise
  }

  /**
   * Sends the from/to window and bucketThreshold to the VM, with the component type's ordinal, or
   * -1 when componentType is null.
   */
  open fun getIndexedProperties(from: Int, to: Int, bucketThreshold: Int, consumer: IndexedVariablesConsumer, componentType: ValueType?): Promise<*> {
    return childrenManager.valueManager.vm.commandProcessor.send(GetIndexedProperties(id, bucketThreshold, from, to, if (componentType == null) -1 else componentType.ordinal))
      .thenAsyncAccept {
        val childrenManager = this@ObjectReference.childrenManager
        when {
          // The check runs after the reply arrives, so a stale reply is dropped without being
          // stored.
          childrenManager.valueManager.isObsolete() -> {
            Promise.REJECTED
          }
          else -> {
            childrenManager.valueManager.store(it.objects)
            when {
              consumer.isObsolete() -> {
                resolvedPromise()
              }
              // The VM reply is handled in a fixed order of precedence: bucket ranges first, then
              // raw primitive values, then full property descriptors.
              it.ranges != null -> {
                consumer.consumeRanges(it.ranges)
                resolvedPromise()
              }
              it.values != null -> {
                val values = it.values!!
                // Names count up from `from`: with from = 10 and three values, the names are "10",
                // "11" and "12". componentType!! requires callers to pass a type whenever the VM
                // can return raw values.
                var nameIndex = from
                val variables = Array<Variable>(values.size) { VariableImpl(nameIndex++.toString(), PrimitiveValue(componentType!!, values[it]), this@ObjectReference) }
                consumer.consumeVariables(variables.asList())
                resolvedPromise()
              }
              else -> {
                val properties = it.properties
                if (properties.isNullOrEmpty()) {
                  consumer.consumeVariables(emptyList())
                  resolvedPromise()
                }
                else {
                  // The consumer is checked again because createVariables may complete later,
                  // after a GetObjects round trip.
                  createVariables(properties!!, false).then<Any?> {
                    if (!consumer.isObsolete()) {
                      consumer.consumeVariables(it)
                    }
                    null
                  }
                }
              }
            }
          }
        }
      }
  }
}
